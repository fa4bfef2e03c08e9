/*
 * Holds one account record as ten plain string fields: user id, bank name, account name, phone,
 * email, card number, card type, postal code, address and remark. Each field has a final getter
 * and setter, and neither checks its input. equals and hashCode read the same ten fields, so two
 * instances whose fields match, nulls included, compare equal and also hash alike.
 */
package com.galmeto.meshow.account2;

import java.io.Serializable;

/**
 * 
 * 返回的账户信息
 * 
 * 
 */
public final class AccountInfo implements Serializable {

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

    public final String getAccountName() {
        return accountName;
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public final String getBankName() {
        return bankName;
    }

    public final void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public final String getCardNumber() {
        return cardNumber;
    }

    public final void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public final String getCardType() {
        return cardType;
    }

    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getPostalCode() {
        return postalCode;
    }

    public final void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier scheme. Each step multiplies the running value by 31 and then
        // adds one term, so the order of the terms changes the result, and int overflow simply
        // wraps.
        final int prime = 31;
        int result = 1;
        // the constant zero terms are part of the hash layout
        result = prime * result + 0;
        // A null field adds 0, the same as a field whose string hash is 0, so null fields never
        // throw here.
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        result = prime * result + ((bankName == null) ? 0 : bankName.hashCode());
        result = prime * result + ((accountName == null) ? 0 : accountName.hashCode());
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        result = prime * result + ((cardNumber == null) ? 0 : cardNumber.hashCode());
        result = prime * result + ((cardType == null) ? 0 : cardType.hashCode());
        result = prime * result + ((postalCode == null) ? 0 : postalCode.hashCode());
        // Each constant step still multiplies all earlier terms by 31, so removing any of these
        // lines would change every hash value. With every field null the result is 31 to the 17th
        // power, wrapped to int.
        result = prime * result + 0;
        result = prime * result + 0;
        result = prime * result + 0;
        result = prime * result + 0;
        result = prime * result + 0;
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((remark == null) ? 0 : remark.hashCode());
        result = prime * result + 0;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        // Same reference is equal at once, before any field is read.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Only another AccountInfo passes; because the class is final, no subclass instance can
        // reach the field checks.
        if (getClass() != obj.getClass())
            return false;
        AccountInfo other = (AccountInfo) obj;
        // Each field follows the same pattern: null matches only null, and otherwise String.equals
        // decides. The first mismatch returns false.
        if (userId == null) {
            if (other.userId != null)
                return false;
        } else if (!userId.equals(other.userId))
            return false;
        if (bankName == null) {
            if (other.bankName != null)
                return false;
        } else if (!bankName.equals(other.bankName))
            return false;
        if (accountName == null) {
            if (other.accountName != null)
                return false;
        } else if (!accountName.equals(other.accountName))
            return false;
        if (phone == null) {
            if (other.phone != null)
                return false;
        } else if (!phone.equals(other.phone))
            return false;
        if (email == null) {
            if (other.email != null)
                return false;
        } else if (!email.equals(other.email))
            return false;
        if (cardNumber == null) {
            if (other.cardNumber != null)
                return false;
        } else if (!cardNumber.equals(other.cardNumber))
            return false;
        if (cardType == null) {
            if (other.cardType != null)
                return false;
        } else if (!cardType.equals(other.cardType))
            return false;
        if (postalCode == null) {
            if (other.postalCode != null)
                return false;
        } else if (!postalCode.equals(other.postalCode))
            return false;
        if (address == null) {
            if (other.address != null)
                return false;
        } else if (!address.equals(other.address))
            return false;
        if (remark == null) {
            if (other.remark != null)
                return false;
        } else if (!remark.equals(other.remark))
            return false;
        // All ten fields that feed hashCode have matched, which keeps the equals and hashCode
        // contract.
        return true;
    }

}
