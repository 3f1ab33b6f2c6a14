/*
 * Empty image-confirm model that has no fields and no logic.
 */
package com.velbevio.idandface.features.face.model;

import com.velbevio.idandface.features.face.contract.ImageConfirmContract;

public class ImageConfirmModel implements ImageConfirmContract.Model {

    public ImageConfirmModel() {
    }
}
