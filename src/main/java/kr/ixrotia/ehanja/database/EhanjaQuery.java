package kr.ixrotia.ehanja.database;

import net.http.ProviderContract;

public class EhanjaQuery extends ProviderContract {
    /**
     * Every contract shares the app's fixed authority; only the code and path vary.
     */
    EhanjaQuery(int code, String uriPath) {
        super(code, "kr.ixrotia.ehanja", uriPath);
    }

    public static EhanjaQuery create(int code, String uriPath) {
        return new EhanjaQuery(code, uriPath);
    }
}
