package com.obravan.account;

/**
 * Guest-mode provider: the base provider's behaviour alone.
 */
public class DefaultAccountProvider extends AccountProvider {

    @Override
    public int getId() {
        return 0;
    }
}
