/*
 * Model for the site selection contract, holding no state or behaviour.
 */
package com.velbevio.login.features.login.model;

import com.velbevio.login.features.login.contract.SiteSelectListContract;

public class SiteSelectListModel implements SiteSelectListContract.Model {
    public SiteSelectListModel() {
    }
}
