/*
 * Holds a list of LoanIntro items; the getter returns null when the list is unset.
 */
package com.valvario.fenwoo.net.response;

import com.valvario.fenwoo.net.response.entity.LoanIntro;
import java.util.List;

public class LoanIntroResponse extends Response {

    private List<LoanIntro> list;

    public List<LoanIntro> getList() {
        return list;
    }
}
