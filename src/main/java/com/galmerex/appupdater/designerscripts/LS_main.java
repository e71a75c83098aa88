/*
 * Lays out a designer screen by first scaling every view at rate 0.3 and then placing six named
 * views at fixed fractions of the parent's width and height. Each width or height is the
 * difference between two fractions, an end edge minus a start edge.
 */
package com.galmerex.appupdater.designerscripts;

public class LS_main{

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
// Scaling runs before the explicit placement, so the bounds set below replace the scaled bounds of
// these views.
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
// With width 1000, label1 gets left (int)50 and width (int)(950-50)=900; the cast truncates, so
// fractional pixels are dropped.
views.get("label1").vw.setLeft((int)(0.05*width));
views.get("label1").vw.setWidth((int)(0.95*width-0.05*width));
views.get("label1").vw.setTop((int)(0.0*height));
views.get("label1").vw.setHeight((int)(0.07*height-0.0*height));
views.get("lbl_atualizar_pelo_site").vw.setLeft((int)(0.1*width));
views.get("lbl_atualizar_pelo_site").vw.setWidth((int)(0.9*width-0.1*width));
views.get("lbl_atualizar_pelo_site").vw.setTop((int)(0.6*height));
views.get("lbl_atualizar_pelo_site").vw.setHeight((int)(0.68*height-0.6*height));
views.get("lbl_atualizar_pela_playstore").vw.setLeft((int)(0.1*width));
views.get("lbl_atualizar_pela_playstore").vw.setWidth((int)(0.9*width-0.1*width));
views.get("lbl_atualizar_pela_playstore").vw.setTop((int)(0.7*height));
views.get("lbl_atualizar_pela_playstore").vw.setHeight((int)(0.78*height-0.7*height));
// A name missing from the map makes get return null and the call fails with NullPointerException.
views.get("progressbar1").vw.setLeft((int)(0.2*width));
views.get("progressbar1").vw.setWidth((int)(0.8*width-0.2*width));
views.get("progressbar1").vw.setTop((int)(0.35*height));
views.get("progressbar1").vw.setHeight((int)(0.7*height-0.35*height));
views.get("imageview1").vw.setLeft((int)(0.0*width));
views.get("imageview1").vw.setWidth((int)(0.99*width-0.0*width));
views.get("imageview1").vw.setTop((int)(0.1*height));
views.get("imageview1").vw.setHeight((int)(0.55*height-0.1*height));
views.get("label2").vw.setLeft((int)(0.05*width));
views.get("label2").vw.setWidth((int)(0.95*width-0.05*width));
views.get("label2").vw.setTop((int)(0.48*height));
views.get("label2").vw.setHeight((int)(0.58*height-0.48*height));
}
}
