/*
 * Plain data for one country: code, name, currency symbol, currency, dial code, flag drawable id
 * and server info.
 */
package country.picker;

import money.whish.android.response.ServerInfoFullResponse;

public class  Country {

  @Override
  public String toString() {
      // The text omits dialCode and serverInfo.
      return "Country{" +
              "code='" + code + '\'' +
              ", name='" + name + '\'' +
              ", countrySybmol = "+symbol+ '\''+
              ", flagId=" + flagId +
              ", currency="+currency+
              '}';
  }

  public String code, name, symbol, currency,dialCode;
  public Integer flagId;
    public ServerInfoFullResponse serverInfo;

  /**
   * Sets five fields; dialCode and serverInfo stay null.
   */
  public Country(String name,String code,String currency,String symbol,Integer flagId){
      this.name=name;
      this.code=code;
      this.currency=currency;
      this.symbol=symbol;
      this.flagId=flagId;
  }

  /**
   * Leaves every field null.
   */
  public Country() {
  }
}
