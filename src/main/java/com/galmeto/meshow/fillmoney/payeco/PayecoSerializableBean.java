package com.galmeto.meshow.fillmoney.payeco;

import java.io.Serializable;

/**
 * A bean exchanged with the payment plugin as a "pomp" XML document (ApiUrlBuilder.toPayecoXml and
 * parseXmlObject): "application" and "version" are the root's attributes, every other field a child
 * element of the same name.
 */
public interface PayecoSerializableBean extends Serializable {
}
