/*
 * Lists seven status values, from IDLE through FINISH.
 */
package com.ab.pvia;

public enum PlayerStatus {
	IDLE, LOADING, SUCCESS,STOPPING, FAILED, EXCEPTION, FINISH
}
