/*
 * Carries no fields; only its type tells receivers what happened.
 */
package com.vallenix.android.leo.event;

public class GuideEvent extends Event {
}
