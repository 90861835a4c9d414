/*
 * Callback that receives a GCM registration id once one is available.
 */
package com.drabeto.gcm;

public interface GCMComplateListenet<T> {
void onRegisterIdGetFromGCM(String registrationId);
}
