/*
 * Empty face-detection model with no state and no behavior.
 */
package com.velbevio.idandface.features.face.model;

import com.velbevio.idandface.features.face.contract.FaceDetectedContract;

public class FaceDetectedModel implements FaceDetectedContract.Model {

    public FaceDetectedModel() {
    }
}
