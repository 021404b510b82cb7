/*
 * Marker class with no fields; only its type carries meaning.
 */
package com.ab.userApp.event;

public class GuideFinishEvent {
}
