// Stand-in for the host framework of the channel plug-in (not the real code): only the members the plug-in calls.
package com.quicksdk.notifier;

/** Told of an account switch with the same calls as a login, so Connect.login takes either. */
public interface SwitchAccountNotifier extends LoginNotifier {
}
