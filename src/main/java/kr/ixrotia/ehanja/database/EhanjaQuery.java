package kr.ixrotia.ehanja.database;

import net.http.ProviderContract;

public class EhanjaQuery extends ProviderContract {
    /**
     * Every contract shares the app's fixed authority; only the scheme kind and path vary.
     */
    EhanjaQuery(int schemeKind, String uriPath) {
        super(schemeKind, "kr.ixrotia.ehanja", uriPath);
    }

    public static EhanjaQuery create(int schemeKind, String uriPath) {
        return new EhanjaQuery(schemeKind, uriPath);
    }
}
