/*
 * Constants for GCM setup; USERDATA names the preference file in which GCMSettings keeps its
 * registration id.
 */
package com.drabeto.gcm;

public class GCMConstant {
	public static final String PROJECTNUMBER = "YOUR_GCM_SENDER_ID";
	public static final String SUCESS = "1";
	public static final int INTERROR = -1;
	public static final int INTSUCESS = 1;
	public static final String GCMDB = "GCMDATA";
	public static final String USERDATA = "userdata";
}
