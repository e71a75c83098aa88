package com.galmerex.appupdater;

import anywheresoftware.b4a.BA;

// Gives the folder that the FileProvider shares (res/xml/provider_paths.xml: files/shared).
public class fileprovider {
public String _sharedfolder = "";
public String  _initialize(BA _ba) throws Exception{
java.io.File _folder = new java.io.File(_ba.context.getFilesDir(), "shared");
// mkdirs returns false when the folder already exists; that result is ignored, so this is safe to
// run on every start.
_folder.mkdirs();
_sharedfolder = _folder.getPath();
return "";
}
}
