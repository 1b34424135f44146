/*
 * Platform callbacks for interstitial ads, image and app sharing, toasts and app rating.
 */
package com.quavalor.master.handlers;

public interface ActionResolver
{
	public void showOrLoadInterstital();
	public void shareImage(String name);

    void showToast(CharSequence text);

    void rateApp();

	void shareApp();
}
