/*
 * Serializable holder of fifteen String fields with all-uppercase names, returned as post_data of
 * OnlinePaymentResponse; each getter repeats the field's exact capitalisation, such as
 * getMERCHANTID.
 */
package com.valvario.fenwoo.net.response.cloudshop.entity;

import java.io.Serializable;

public class OnlinePaymentReq implements Serializable {

    /**
     * With no setters or constructor, every field stays null unless it is filled from outside this
     * class.
     */
    private String MERCHANTID;
    private String ORDERSEQ;
    private String ORDERREQTRANSEQ;
    private String ORDERDATE;
    /**
     * ORDERAMOUNT, PRODUCTAMOUNT and ATTACHAMOUNT are strings, so any arithmetic on them needs an
     * explicit parse by the caller.
     */
    private String ORDERAMOUNT;
    private String PRODUCTAMOUNT;
    private String ATTACHAMOUNT;
    private String CURTYPE;
    private String ENCODETYPE;
    private String BACKMERCHANTURL;
    private String BUSICODE;
    private String PRODUCTID;
    private String PRODUCTDESC;
    private String MERCHANTURL;
    /**
     * MAC is returned exactly as stored; this class neither computes nor checks it.
     */
    private String MAC;

    public String getMERCHANTID() {
        return MERCHANTID;
    }

    public String getORDERSEQ() {
        return ORDERSEQ;
    }

    public String getORDERREQTRANSEQ() {
        return ORDERREQTRANSEQ;
    }

    public String getORDERDATE() {
        return ORDERDATE;
    }

    public String getORDERAMOUNT() {
        return ORDERAMOUNT;
    }

    public String getPRODUCTAMOUNT() {
        return PRODUCTAMOUNT;
    }

    public String getATTACHAMOUNT() {
        return ATTACHAMOUNT;
    }

    public String getCURTYPE() {
        return CURTYPE;
    }

    public String getENCODETYPE() {
        return ENCODETYPE;
    }

    public String getBACKMERCHANTURL() {
        return BACKMERCHANTURL;
    }

    public String getBUSICODE() {
        return BUSICODE;
    }

    public String getPRODUCTID() {
        return PRODUCTID;
    }

    public String getPRODUCTDESC() {
        return PRODUCTDESC;
    }

    public String getMERCHANTURL() {
        return MERCHANTURL;
    }

    public String getMAC() {
        return MAC;
    }
}
