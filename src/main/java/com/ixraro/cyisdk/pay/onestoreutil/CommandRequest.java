/*
 * Holds one OneStore command as a method name plus a Parameter. Constructors are private, so
 * objects are built only through the static factories. GsonConverter serializes the public fields
 * by their names, so product_id stays snake_case in the JSON.
 */
package com.ixraro.cyisdk.pay.onestoreutil;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {

    public final String method;
    public final Parameter param;

    private CommandRequest(final String method, final Parameter param) {
        this.method = method;
        this.param = param;
    }

    public static CommandRequest makeRequest(final String method, final Parameter parameter) {
        return new CommandRequest(method, parameter);
    }

    public static class Parameter {
        public final String appid;
        public final String action;
        /**
         * Filled once in a constructor. A null productIds array leaves it empty, while a null
         * element inside the array is added as null.
         */
        public final List<String> product_id = new ArrayList<>();

        private Parameter(final String appid, final String action, final String... productIds) {
            this.appid = appid;
            this.action = action;
            if (productIds != null) {
                for (String id : productIds) {
                    this.product_id.add(id);
                }
            }
        }

        private Parameter(final String appid, final String... productIds) {
            this.appid = appid;
            this.action = null;
            if (productIds != null) {
                for (String id : productIds) {
                    this.product_id.add(id);
                }
            }
        }

        public static Parameter makeParam(final String appid, final String... productIds) {
            return new Parameter(appid, productIds);
        }

        /**
         * action 을 포함한 param을 생성한다.
         */
        public static Parameter makeParam(final String appid, final String action, final String[] productIds) {
            return new Parameter(appid, action, productIds);
        }

    }

}
