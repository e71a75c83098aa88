// Stand-in for the runtime: files in folders, and the streams that read and write them.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class File {
	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void Close() throws IOException {
			getObject().close();
		}
	}

	/**
	 * Looks only on the file system, so an asset of the app is not found here, unlike the
	 * runtime's File.Exists, which also checks the assets.
	 */
	public boolean Exists(String Dir, String FileName) {
		return new java.io.File(Dir, FileName).exists();
	}

	public boolean Delete(String Dir, String FileName) {
		return new java.io.File(Dir, FileName).delete();
	}

	public String Combine(String Dir, String FileName) {
		return new java.io.File(Dir, FileName).toString();
	}

	public OutputStreamWrapper OpenOutput(String Dir, String FileName, boolean Append) throws IOException {
		OutputStreamWrapper out = new OutputStreamWrapper();
		out.setObject(new FileOutputStream(new java.io.File(Dir, FileName), Append));
		return out;
	}

	/** Copies the input to the output and closes the input. */
	public void Copy2(InputStream In, OutputStream Out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = In.read(buffer)) > 0)
			Out.write(buffer, 0, count);
		In.close();
	}
}
