/*
 * Marker interface with no methods; implementing it requires nothing.
 */
package com.game.sdk.domain;

public interface OnChargerListener {
}
