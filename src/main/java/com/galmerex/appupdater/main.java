/*
 * Starts the app. On create it builds the process BA, runs every module's process globals once,
 * and raises activity_create, which loads the "main" layout into the content view. The two labels'
 * click subs either open the app's Play Store page or start downloadservice, which does the
 * download and install. mostCurrent holds the latest created or resumed activity, so static subs
 * such as _encerrar can reach it.
 */
package com.galmerex.appupdater;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.objects.IntentWrapper;

public class main extends android.app.Activity {
    static main mostCurrent;
    public static BA processBA;
    private static boolean processGlobalsRun = false;
    public static Class<?> getObject() {
		return main.class;
	}
    // Runs every module's process globals, once per process, whichever module starts first.
    public static synchronized void initializeProcessGlobals() {
        if (processGlobalsRun)
            return;
        processGlobalsRun = true;
        try {
            downloadservice._process_globals();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // processBA is null only on the first create in a process, so firstTime is true just then.
        // UpdateAppTest sets it back to null to play a new process.
        boolean firstTime = processBA == null;
        mostCurrent = this;
        // A new BA is built on every create and replaces the one from any earlier activity.
        processBA = new BA(this, null, null, "com.galmerex.appupdater", "com.galmerex.appupdater.main");
        initializeProcessGlobals();
        // raiseEvent finds _activity_create through the subs loaded here, so this call has to come
        // first.
        processBA.loadHtSubs(this.getClass());
        BA.LogInfo("** Activity (main) Create, isFirst = " + firstTime + " **");
        processBA.raiseEvent(null, "activity_create", firstTime);
    }
    @Override
    protected void onResume() {
        super.onResume();
        mostCurrent = this;
        processBA.setActivityPaused(false);
    }
    @Override
    protected void onPause() {
        super.onPause();
        processBA.setActivityPaused(true);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BA.onActivityResult(requestCode, resultCode, data);
    }
public static String  _activity_create(boolean _firsttime) throws Exception{
LayoutBuilder.loadLayout("main", (android.view.ViewGroup) mostCurrent.findViewById(android.R.id.content), processBA);
return "";
}
public static String  _encerrar() throws Exception{
// While no activity has been created, mostCurrent is null and the sub does nothing.
if (mostCurrent != null) mostCurrent.finish();
return "";
}
public static String  _lbl_atualizar_pela_playstore_click() throws Exception{
IntentWrapper _i = null;
_i = new IntentWrapper();
// The URI names this app's own package, so the store opens the details page for this app.
_i.Initialize("android.intent.action.VIEW","market://details?id="+Common.Application.getPackageName());
Common.StartActivity(processBA,_i.getObject());
return "";
}
public static String  _lbl_atualizar_pelo_site_click() throws Exception{
// Only starts the service; the download, the save and the installer all follow in downloadservice.
Common.StartService(processBA,downloadservice.getObject());
return "";
}
}
