// Stand-in for the Pokkt SDK's integration types, by their number.
package com.app.pokktsdk.enums;

public enum PokktIntegrationType {
    VIDEO, OFFERWALL, ALL;

    /** The type with this number, or ALL for a number no type has. */
    public static PokktIntegrationType tryParse(int value) {
        return value >= 0 && value < values().length ? values()[value] : ALL;
    }
}
