// Stand-in for the Pokkt SDK's analytics choices.
package com.app.pokktsdk.enums;

public enum AnalyticsType {
    NONE, GOOGLE_ANALYTICS, MIXPANEL, FLURRY
}
