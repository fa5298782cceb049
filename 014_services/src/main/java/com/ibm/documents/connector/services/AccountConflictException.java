/*
 * Unchecked exception carrying every account that matched one server lookup; the array is stored
 * and handed back by getAmbiguousAccounts exactly as given, without copying.
 */
package com.ibm.documents.connector.services;

import com.ibm.rcp.accounts.Account;

/**
 * 2 or more accounts matched a search url
 */
class AccountConflictException extends RuntimeException
{
    private static final long serialVersionUID = 5332714075823130925L;
    private Account[] _ambiguousAccounts;
    
    public AccountConflictException(Account[] ambiguousAccounts)
    {
        _ambiguousAccounts = ambiguousAccounts;
    }
    
    public Account[] getAmbiguousAccounts()
    {
        return _ambiguousAccounts;
    }
}
