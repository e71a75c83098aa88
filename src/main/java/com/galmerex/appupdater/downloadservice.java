/*
 * Downloads an update APK with an HTTP job, writes it into the file provider's shared folder and
 * launches the system installer. onCreate builds the static process BA once per process and runs
 * the process globals. It then raises service_create, or leaves that to onStartCommand when the
 * starter helper defers it. handleStart raises service_start, which runs the download resumable
 * sub. Each resumable sub is a state machine: resume runs cases until a WaitFor returns, and the
 * awaited event re-enters at the case set just before. After starting the installer, the service
 * stops itself and calls Main's Encerrar with a delay.
 */
package com.galmerex.appupdater;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4j.object.JavaObject;

public class downloadservice extends android.app.Service {
	public static class downloadservice_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (downloadservice) OnReceive **");
			// The received broadcast is attached under "b4a_internal_intent" so the service can
			// reach the original Intent.
			android.content.Intent in = new android.content.Intent(context, downloadservice.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy. _service_create and _service_destroy dereference
     * it, so it must be set while they run.
     */
    static downloadservice mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return downloadservice.class;
	}
	@Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is static. The BA, the process globals and the sub table are therefore set up
        // only on the first creation in the process, and later service instances reuse them.
        if (processBA == null) {
			processBA = new BA(this, null, null, "com.galmerex.appupdater", "com.galmerex.appupdater.downloadservice");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
            try {
                // Calls initializeProcessGlobals on the package's main class by reflection. Any
                // failure is rethrown unchecked and aborts creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
		
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "com.galmerex.appupdater.downloadservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised here only when the helper allows it. Otherwise onStartCommand
        // queues it together with the start handling.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (downloadservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// When the helper does not run the start right away, a deferred runnable raises
    	// service_create before handleStart. This keeps the create-then-start order.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }})) {
			ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
				public void run() {
					processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (downloadservice) Create **");
					processBA.raiseEvent(null, "service_create");
					handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (downloadservice) Start **");
    	// Uses the service_start sub from htSubs if it exists. When the sub takes parameters, it
    	// receives an IntentWrapper built from the start Intent. With no such sub, nothing is
    	// raised.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (downloadservice) Destroy **");
		// Raised before mostCurrent is cleared, because _service_destroy reads
		// mostCurrent._service.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
public static fileprovider _provider = null;
public static JavaObject _nativeme = null;
public static anywheresoftware.b4a.objects.NotificationWrapper _n2 = null;
public static int _n2id = 0;
public static Object _ion = null;
public com.galmerex.appupdater.main _main = null;
public com.galmerex.appupdater.newappavailable _newappavailable = null;
public com.galmerex.appupdater.httputils2service _httputils2service = null;
/**
 * Builds a content URI through androidx FileProvider.getUriForFile with the authority
 * "<package>.provider". That authority must match a provider the app declares.
 */
public static Object  _createfileprovideruri(String _sharedfolder,String _filename) throws Exception{
JavaObject _uri = null;
JavaObject _context = null;
JavaObject _file = null;
_uri = new JavaObject();
_context = new JavaObject();
_file = new JavaObject();
_context.InitializeContext(processBA);
_uri.InitializeStatic("androidx.core.content.FileProvider");
_file.InitializeNewInstance("java.io.File",new Object[]{_sharedfolder,_filename});
return _uri.RunMethod("getUriForFile",new Object[]{_context.getObject(),anywheresoftware.b4a.keywords.Common.Application.getPackageName()+".provider",_file.getObject()});
}
public static void  _download_newapk() throws Exception{
// The parent is null, so the sub reads the outer class's static fields and processBA directly.
ResumableSub_download_newapk rsub = new ResumableSub_download_newapk(null);
rsub.resume(processBA, null);
}
// Downloads the new APK, saves it to the shared folder and starts the installation.
public static class ResumableSub_download_newapk extends BA.ResumableSub {
public ResumableSub_download_newapk(com.galmerex.appupdater.downloadservice parent) {
this.parent = parent;
}
com.galmerex.appupdater.downloadservice parent;
com.galmerex.appupdater.httpjob _job_novaversao = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _outnewapk = null;
anywheresoftware.b4a.phone.Phone _phone = null;
boolean _success = false;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    while (true) {
        // Flow: case 0 starts the download and waits; case 19 stores the finished job. On success,
        // cases 3 to 7 delete any old file and write the new one. Case 8 releases the job and ends
        // at 18 on failure. Case 9 branches on the SDK.
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_job_novaversao = new com.galmerex.appupdater.httpjob();
_job_novaversao._initialize(processBA,"job_NovaVersao",downloadservice.getObject());
_job_novaversao._download("https://downloads.example/updates/app_mobile.apk");
// Returning leaves resume. The jobdone event later resumes it at case 19 with the job in
// result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, _job_novaversao);
this.state = 19;
return;
case 19:
this.state = 1;
_job_novaversao = (com.galmerex.appupdater.httpjob) result[0];
break;

case 1:
this.state = 8;
// A failed job skips straight to case 8, which releases it and then ends, because _success is
// false.
if (_job_novaversao._success) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
break;

case 4:
this.state = 7;
// Any earlier file is deleted first, and the output is opened without append, so the new APK fully
// replaces it.
if (anywheresoftware.b4a.keywords.Common.File.Exists(parent._provider._sharedfolder ,"NovaVersao.apk")) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.File.Delete(parent._provider._sharedfolder ,"NovaVersao.apk");
break;

case 7:
this.state = 8;
_outnewapk = anywheresoftware.b4a.keywords.Common.File.OpenOutput(parent._provider._sharedfolder ,"NovaVersao.apk",anywheresoftware.b4a.keywords.Common.False);
try {
anywheresoftware.b4a.keywords.Common.File.Copy2(_job_novaversao._getinputstream().getObject(),_outnewapk.getObject());
} finally {
_outnewapk.Close();
}
break;

case 8:
this.state = 9;
_job_novaversao._release();
_phone = new anywheresoftware.b4a.phone.Phone();
if (!_job_novaversao._success) { 
this.state = 18;
}
break;

case 9:
this.state = 18;
// Example: on SDK 30 the sub waits for the overlay permission flow and installs only if it returns
// true. On SDK 28 it goes to case 17 and installs immediately.
if (_phone.getSdkVersion()>=29) { 
this.state = 11;
}
else {
this.state = 17;
}
break;

case 11:
this.state = 12;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, _getdrawoverpermission());
this.state = 20;
return;
case 20:
this.state = 12;
// This is the value passed to ReturnFromResumableSub by the GetDrawOverPermission sub.
_success = (Boolean) result[0];
break;

case 12:
this.state = 15;
if (_success) { 
this.state = 14;
}
break;

case 14:
this.state = 15;
_instalar_apk();
break;

case 15:
this.state = 18;
break;

case 17:
this.state = 18;
_instalar_apk();
break;

case 18:
this.state = -1;
break;
}
}
}
}
/**
 * Has an empty body; its name matches the jobdone event that the download sub waits for.
 */
public static void  _jobdone(com.galmerex.appupdater.httpjob _j) throws Exception{
}
public static void  _complete(boolean _success) throws Exception{
}
public static Object  _getba() throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
// resolve this module's class by name to read its static processBA field
_jo.InitializeStatic(BA.ObjectToString(getObject()).substring("class ".length()));
return _jo.GetField("processBA");
}
public static anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _getdrawoverpermission() throws Exception{
// The sub runs at once until its first wait or its return. The caller then waits for "complete" on
// the returned wrapper.
ResumableSub_GetDrawOverPermission rsub = new ResumableSub_GetDrawOverPermission(null);
rsub.resume(processBA, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
// Asks the user to allow drawing over other apps when not yet allowed; completes with True.
public static class ResumableSub_GetDrawOverPermission extends BA.ResumableSub {
public ResumableSub_GetDrawOverPermission(com.galmerex.appupdater.downloadservice parent) {
this.parent = parent;
}
com.galmerex.appupdater.downloadservice parent;
JavaObject _settings = null;
JavaObject _ctxt = null;
int _result = 0;
anywheresoftware.b4a.objects.IntentWrapper _i = null;
String _methodname = "";
Object[] _args = null;

@Override
public void resume(anywheresoftware.b4a.BA ba, Object[] result) throws Exception{

    // While catchState is 9, an exception is stored as the last exception and routed to case 9,
    // which logs it. Case 10 then still returns True.
    while (true) {
        try {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 10;
this.catchState = 9;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 9;
_settings = new JavaObject();
_settings.InitializeStatic("android.provider.Settings");
_ctxt = new JavaObject();
_ctxt.InitializeContext(parent.processBA);
break;

case 4:
this.state = 7;
// canDrawOverlays returns a Boolean, and it is compared with Common.True. If overlays are already
// allowed, the sub returns without showing the dialog.
if (_settings.RunMethod("canDrawOverlays",new Object[]{_ctxt.getObject()}).equals(anywheresoftware.b4a.keywords.Common.True)) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;

case 7:
this.state = 10;
anywheresoftware.b4a.keywords.Common.Msgbox2Async(BA.ObjectToCharSequence("Se aparecer uma tela pedindo para você permitir a instalação deste aplicativo, por favor, marque que sim, pode atualziar"),BA.ObjectToCharSequence(""),"OK","","",(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper(), anywheresoftware.b4a.keywords.Common.Null)),parent.processBA,false);
anywheresoftware.b4a.keywords.Common.WaitFor("msgbox_result", parent.processBA, this, null);
this.state = 11;
return;
case 11:
this.state = 10;
_result = (Integer) result[0];
_i = new anywheresoftware.b4a.objects.IntentWrapper();
_i.Initialize("android.settings.action.MANAGE_OVERLAY_PERMISSION","package:"+anywheresoftware.b4a.keywords.Common.Application.getPackageName());
// Opens the overlay settings screen for a result and then waits for ion_event. Case 12 receives
// the name of the invoked method and its arguments.
_startactivityforresult(_i);
anywheresoftware.b4a.keywords.Common.WaitFor("ion_event", parent.processBA, this, null);
this.state = 12;
return;
case 12:
this.state = 10;
_methodname = (String) result[0];
_args = (Object[]) result[1];
break;

case 9:
this.state = 10;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("11376272",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(parent.processBA)),0);
break;

case 10:
this.state = -1;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,true);
return;
}
        } catch (Exception e) {
            // A catchState of 0 means no handler is active, so the exception is rethrown to the
            // caller of resume.
            if (this.catchState == 0)
                throw e;
            this.state = this.catchState;
            processBA.setLastException(e);
        }
}
}
}
public static void  _msgbox_result(int _result) throws Exception{
}
public static void  _ion_event(String _methodname,Object[] _args) throws Exception{
}
public static String  _instalar_apk() throws Exception{
anywheresoftware.b4a.phone.Phone _phone = null;
anywheresoftware.b4a.objects.IntentWrapper _i = null;
_phone = new anywheresoftware.b4a.phone.Phone();
_i = new anywheresoftware.b4a.objects.IntentWrapper();
if (_phone.getSdkVersion()>=24) { 
_i.Initialize("android.intent.action.INSTALL_PACKAGE",BA.ObjectToString(_createfileprovideruri(_provider._sharedfolder ,"NovaVersao.apk")));
_i.setFlags(anywheresoftware.b4a.keywords.Common.Bit.Or(_i.getFlags(),android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION));
 }else {
_i.Initialize("android.intent.action.VIEW","file://"+anywheresoftware.b4a.keywords.Common.File.Combine(_provider._sharedfolder ,"NovaVersao.apk"));
_i.SetType("application/vnd.android.package-archive");
 }
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_i.getObject());
anywheresoftware.b4a.keywords.Common.StopService(processBA,downloadservice.getObject());
anywheresoftware.b4a.keywords.Common.CallSubDelayed(processBA,"Main","Encerrar");
return "";
}
public static String  _process_globals() throws Exception{
_provider = new com.galmerex.appupdater.fileprovider();
_nativeme = new JavaObject();
_n2 = new anywheresoftware.b4a.objects.NotificationWrapper();
// The same id is used by Cancel and StopForeground in _service_destroy.
_n2id = 16;
_ion = new Object();
return "";
}
public static String  _service_create() throws Exception{
mostCurrent._service.AutomaticForegroundMode = 1;
_n2.Initialize();
_nativeme.InitializeContext(processBA);
_provider._initialize(processBA);
return "";
}
public static String  _service_destroy() throws Exception{
_n2.Cancel(_n2id);
mostCurrent._service.StopForeground(_n2id);
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
_download_newapk();
return "";
}
public static String  _startactivityforresult(anywheresoftware.b4a.objects.IntentWrapper _i) throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
// Wraps the static processBA read by _getba, so that startActivityForResult is called on that BA
// object.
_jo = (JavaObject) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(_jo, _getba()));
// Creates a proxy implementing IOnActivityResult with the event prefix "ion". Its callback raises
// ion_event, which is the event GetDrawOverPermission waits for.
_ion = _jo.CreateEvent(processBA,"anywheresoftware.b4a.IOnActivityResult","ion",anywheresoftware.b4a.keywords.Common.Null);
_jo.RunMethod("startActivityForResult",new Object[]{_ion,_i.getObject()});
return "";
}
}
