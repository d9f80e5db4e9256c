/*
 * Fieldless Event subclass, identified by its class since it carries nothing.
 */
package com.vallenix.android.leo.event

class ReloadEvent: Event() {
}
