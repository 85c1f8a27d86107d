// Stand-in for the Pokkt SDK's app stores.
package com.app.pokktsdk.enums;

public enum IAPStoreType {
    GOOGLE, AMAZON
}
