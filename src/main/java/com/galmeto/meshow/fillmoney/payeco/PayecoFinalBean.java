package com.galmeto.meshow.fillmoney.payeco;

/**
 * The result side of a payment plugin exchange; ApiUrlBuilder.parseXmlObject makes one before it
 * reads the answer into the bean class it is given.
 */
public final class PayecoFinalBean implements PayecoSerializableBean {
	/**
	 * Fixed serial version; changing it stops earlier serialized instances from being read.
	 */
	private static final long serialVersionUID = 1L;
}
