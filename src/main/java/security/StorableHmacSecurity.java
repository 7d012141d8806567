package security;

import com.briveren.esb.model.HmacSecurity;

/**
 * This adds the secret key, kept as text, to HmacSecurity.
 */
public class StorableHmacSecurity extends HmacSecurity
{
  String secretKey;

  public String getSecretKey() {
    return secretKey;
  }

  public void setSecretKey(String secretKey) {
    this.secretKey = secretKey;
  }
}
