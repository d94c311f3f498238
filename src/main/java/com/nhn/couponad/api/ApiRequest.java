/*
 * Holds one HTTP call's URL, method, content type, headers and parameters, and is created only
 * through its Builder because the constructor is private. Builder.build applies method-specific
 * rules. GET folds the parameters into the URL and leaves content type and params null. POST keeps
 * the URL, content type and params for HttpRequestTask to encode into the body.
 */
package com.nhn.couponad.api;

import java.util.Map;

public class ApiRequest {
    private String url;
    private Method method;
    private String contentType;
    private Map<String, ?> headers;
    private Map<String, ?> params;

    private ApiRequest() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Map<String, ?> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, ?> headers) {
        this.headers = headers;
    }

    public Map<String, ?> getParams() {
        return params;
    }

    public void setParams(Map<String, ?> params) {
        this.params = params;
    }

    /**
     * Builder fields start null, and method must be set before build(), because build() switches
     * on it.
     */
    public static class Builder {
        private String url;
        private Method method;
        private String contentType;
        private Map<String, ?> headers;
        private Map<String, ?> params;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(Method method) {
            this.method = method;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder params(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        public Builder headers(Map<String, ?> headers) {
            this.headers = headers;
            return this;
        }

        public ApiRequest build() {
            ApiRequest request = new ApiRequest();
            request.setMethod(method);
            // A null or empty header map leaves the request's headers null, which HttpRequestTask
            // treats the same as having no headers.
            if (headers != null && !headers.isEmpty()) {
                request.setHeaders(headers);
            }

            // A null method throws NullPointerException here. The method alone decides which
            // builder fields reach the request.
            switch (method) {
                case GET:
                    // This appends to the builder's own url field, so a second build() on the same
                    // GET builder adds the query again: "/list?a=1" becomes "/list?a=1?a=1".
                    this.url += buildQuery(params);
                    request.setUrl(url);
                    break;

                case POST:
                    request.setUrl(url);
                    request.setContentType(contentType);
                    request.setParams(params);
                    break;
            }

            return request;
        }

        /**
         * A null or empty map yields "", leaving the URL unchanged. Otherwise keys and value
         * toString results are joined raw with String.format, in the map's iteration order; for
         * example, {a=1, b=2} gives "?a=1&b=2" once the trailing '&' is removed.
         */
        private String buildQuery(Map<String, ?> params) {
            if (params == null || params.isEmpty()) {
                return "";
            }
            StringBuilder queryString = new StringBuilder();
            queryString.append("?");
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                String key = (String) entry.getKey();
                String value = entry.getValue().toString();
                queryString.append(String.format("%s=%s&", key, value));
            }

            // The length is at least 1 because of the leading '?', so this check only strips the
            // final '&' left by the loop.
            int length = queryString.length();
            if (length > 0) {
                if (queryString.charAt(length - 1) == '&') {
                    queryString.deleteCharAt(length - 1);
                }
            }
            return queryString.toString();
        }
    }
}
