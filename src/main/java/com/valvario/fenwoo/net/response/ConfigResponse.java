/*
 * Config reply holding a single LoanIntro under loanDic and an ArrayList of Community; both
 * getters hand back the stored objects themselves, or null when unset.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.Community;
import com.valvario.fenwoo.net.response.entity.LoanIntro;
import java.util.ArrayList;

public class ConfigResponse extends Response {

    private LoanIntro loanDic;
    private ArrayList<Community> commList;

    public LoanIntro getLoanDic() {
        return loanDic;
    }

    public ArrayList<Community> getCommList() {
        return commList;
    }
}
