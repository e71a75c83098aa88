/*
 * Runs each job's transfer on a new thread and fills the job's body, or its error message on
 * failure. It then posts _complete to the main thread, so JobDone reaches the target there.
 */
package com.galmerex.appupdater;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

// Runs the jobs' transfers off the main thread and completes each job on the main thread.
public class httputils2service {
public static void  _submitjob(final httpjob _job,final String _link) throws Exception{
new Thread(new Runnable() {
public void run() {
try {
java.net.HttpURLConnection _con = (java.net.HttpURLConnection) new java.net.URL(_link).openConnection();
java.io.ByteArrayOutputStream _out = new java.io.ByteArrayOutputStream();
// Copy2 reads the whole response into memory before the body is set. An HTTP error status, such as
// 404, makes getInputStream throw, so the job ends up in the catch.
Common.File.Copy2(_con.getInputStream(), _out);
_job._body = _out.toByteArray();
_job._success = true;
} catch (Exception e) {
_job._errormessage = String.valueOf(e);
_job._success = false;
BA.LogError(_job._jobname + ": " + _job._errormessage);
}
// The completion is posted on success and on failure alike.
BA.post(new Runnable() {
public void run() {
try {
_job._complete();
} catch (Exception e) {
throw new RuntimeException(e);
}
}
});
}
}).start();
}
}
