package security;

import com.briveren.esb.model.HmacSecurity;
import com.briveren.esb.model.SecretKey;

/**
 * This adds a secret key field to HmacSecurity.
 */
public class StorableHmacSecurity extends HmacSecurity
{
  /**
   * This is the model SecretKey imported above, not javax.crypto.SecretKey.
   */
  SecretKey secretKey;
}
