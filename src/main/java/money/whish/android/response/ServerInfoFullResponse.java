package money.whish.android.response;

import java.util.List;

/**
 * A server of global/servers with the countries it serves.
 */
public class ServerInfoFullResponse extends ServerInfoResponse {

    private List<String> countries;

    public List<String> getCountries() {
        return countries;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }
}
