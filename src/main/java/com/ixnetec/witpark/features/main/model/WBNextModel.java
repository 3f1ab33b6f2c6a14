package com.ixnetec.witpark.features.main.model;

import com.ixnetec.witpark.features.main.contract.NextWVContract;

/**
 * Model for the follow-on web view screen. It holds no logic of its own.
 */
public class WBNextModel implements NextWVContract.Model {
}
