/*
 * Shipment kinds: normal shipment, borrowed, or regenerated serial.
 */
package com.drarenor.dap.middleware.cac.domain.enumeration;

public enum ShipmentType {
    Shipment,
    Borrowed,
    ReGeneratedSerial;
}
