/*
 * Callback through which a shop-list request hands back its parsed reply.
 */
package com.og.unite.shop;

import com.og.unite.shop.bean.OGSDKShopData;

public interface OGSdkIShopCenter {
    void onGetShopListResult(OGSDKShopData shopData);
}
