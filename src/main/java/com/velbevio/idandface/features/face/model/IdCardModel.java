/*
 * Empty IdCard model with only a no-argument constructor.
 */
package com.velbevio.idandface.features.face.model;

import com.velbevio.idandface.features.face.contract.IdCardContract;

public class IdCardModel implements IdCardContract.Model {

    public IdCardModel() {
    }
}
