package com.dorlaria.appshop.gesturerecycler.transactions;

public interface AdapterTransaction {

    /**
     * Performs the transaction
     *
     * @return whether the transaction succeeded
     */
    boolean perform();

    /**
     * Reverts the transaction
     *
     * @return whether the revert succeeded
     */
    boolean revert();
}
