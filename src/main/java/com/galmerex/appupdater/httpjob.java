package com.galmerex.appupdater;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

// One HTTP request; httputils2service runs it and the job raises JobDone on its target module.
public class httpjob {
public BA ba;
public String _jobname = "";
public boolean _success = false;
public String _errormessage = "";
public Object _target = null;
public byte[] _body = null;
public String  _initialize(BA _ba,String _name,Object _targetmodule) throws Exception{
ba = _ba;
_jobname = _name;
_target = _targetmodule;
return "";
}
public String  _download(String _link) throws Exception{
httputils2service._submitjob(this, _link);
return "";
}
/**
 * Reads _body, so call it only after a successful transfer and before _release, which sets _body
 * to null.
 */
public File.InputStreamWrapper  _getinputstream() throws Exception{
File.InputStreamWrapper _in = new File.InputStreamWrapper();
_in.setObject(new java.io.ByteArrayInputStream(_body));
return _in;
}
public String  _release() throws Exception{
_body = null;
return "";
}
// Called on the main thread when the transfer has ended.
public String  _complete() throws Exception{
// _target is a module's Class, so its static processBA is read reflectively with get(null).
BA _targetba = (BA) ((Class<?>) _target).getField("processBA").get(null);
_targetba.raiseEvent(this, "jobdone", this);
return "";
}
}
