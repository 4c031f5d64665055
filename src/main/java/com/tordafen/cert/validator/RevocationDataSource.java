/*
 * Names where revocation data came from, each with its own single bit (2, 4, 8), so the values can
 * be OR-ed into a RevocationDataSourceMask. fromValue finds the constant with an exact value and
 * throws IllegalArgumentException for anything else, combined values such as 6 included.
 */
package com.tordafen.cert.validator;

public enum  RevocationDataSource
{
    LOCAL_CLIENT(2),
    LOCAL_STORE(4),
    REMOTE(8);
    
    private final int value;
    
    
    RevocationDataSource(int value) 
    {
        this.value = value;
    }
    
    public int value() 
    {
        return this.value;
    }
    
    public static RevocationDataSource fromValue(int value) 
    {
        for (RevocationDataSource c: RevocationDataSource.values()) 
        {
            if (c.value == value) 
            {
                return c;
            }
        }
        throw new IllegalArgumentException(String.valueOf(value));
    }
}
