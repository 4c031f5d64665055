/*
 * Wraps an int bitmask of RevocationDataSource values. Each isX method tests only its own bit, so
 * other bits are ignored. For example, LOCAL_ONLY is 2|4 = 6: isLocalClient gives 6&2 == 2, true,
 * and isRemote gives 6&8 = 0, false. toString prints the set sources in a fixed order, here
 * "LOCAL_CLIENT, LOCAL_STORE".
 */
package com.tordafen.cert.validator;

public class RevocationDataSourceMask 
{
    // Some predefined masks
    public static final RevocationDataSourceMask LOCAL_ONLY = 
            new RevocationDataSourceMask(RevocationDataSource.LOCAL_CLIENT.value()
                                         | RevocationDataSource.LOCAL_STORE.value());
    
    /**
     * Mask 8: only isRemote is true.
     */
    public static final RevocationDataSourceMask REMOTE_ONLY =
            new RevocationDataSourceMask(RevocationDataSource.REMOTE.value());
    
    /**
     * Mask 2|4|8 = 14: all three checks are true.
     */
    public static final RevocationDataSourceMask LOCAL_AND_REMOTE = 
            new RevocationDataSourceMask(RevocationDataSource.LOCAL_CLIENT.value()
                                         | RevocationDataSource.LOCAL_STORE.value()
                                         | RevocationDataSource.REMOTE.value());
    
    
    private int mask;
    
    /**
     * Any int is accepted without checks; bits other than 2, 4 and 8 stay in getMask but affect no
     * isX result.
     */
    public RevocationDataSourceMask(int mask)
    {
        this.mask = 0;
        this.mask = mask;
    }
    
    
    public boolean isLocalClient()
    {
        return (mask & RevocationDataSource.LOCAL_CLIENT.value()) 
                == RevocationDataSource.LOCAL_CLIENT.value();
    }
    
    public boolean isLocalStore()
    {
        return (mask & RevocationDataSource.LOCAL_STORE.value())
                == RevocationDataSource.LOCAL_STORE.value();
    }
    
    public boolean isRemote()
    {
        return (mask & RevocationDataSource.REMOTE.value())
                == RevocationDataSource.REMOTE.value();
    }
    
    public int getMask()
    {
        return mask;
    }
    
    
    /**
     * A separator is added only when something is already in the buffer, so there is no leading
     * comma. A mask with none of the three bits, such as 0, gives an empty string.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        if (isLocalClient())
        {
            sb.append("LOCAL_CLIENT");
        }
        if (isLocalStore())
        {
            if (sb.length() > 0)
            {
                sb.append(", ");
            }
            sb.append("LOCAL_STORE");
        }
        if (isRemote())
        {
            if (sb.length() > 0)
            {
                sb.append(", ");
            }
            sb.append("REMOTE");
        }
        
        return sb.toString();
    }
}
