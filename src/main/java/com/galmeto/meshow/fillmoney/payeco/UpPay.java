/*
 * Carries the bank-card plugin's request out and its answer back as one bean. The setters fill the
 * request fields, and the bean is written as XML. The answer XML is read into the same kind of
 * bean by field name, and the caller then reads the result through the two getters.
 */
package com.galmeto.meshow.fillmoney.payeco;

/**
 * The bank-card plugin's request ("UpPay.Req", built by PayecoActivity) and answer ("upPay.Rsp",
 * read by PayResultReceiver). The request type is the document's "application" attribute; every
 * other field is an element of the same name (ApiUrlBuilder.toPayecoXml / parseXmlObject).
 */
public class UpPay implements PayecoSerializableBean {
    /**
     * The field is named application, not requestType, because the field name is the XML name:
     * setRequestType stores the request type here so that it becomes the root's application
     * attribute.
     */
    private String application;
    private String callbackAction;
    private String userId;
    private String bankName;
    private String accountName;
    private String phone;
    private String email;
    private String cardNumber;
    private String cardType;
    private String postalCode;
    private String address;
    private String remark;
    /**
     * These two fields are only filled from an answer. ObjectSaxHandler sets fields by their
     * declared name through reflection, so a renamed field, or one that is not a String, loses its
     * value.
     */
    private String respCode;
    private String respDesc;

    public void setRequestType(String requestType) {
        this.application = requestType;
    }

    public void setCallbackAction(String callbackAction) {
        this.callbackAction = callbackAction;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }
}
