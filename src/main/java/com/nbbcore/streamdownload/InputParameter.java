package com.nbbcore.streamdownload;

/**
 * What to download and where to: a url, taken as it is when absolute and otherwise relative to
 * baseUrl, and the path of the file to write.
 */
public final class InputParameter {

    public final String baseUrl;
    public final String url;
    public final String filePath;

    private InputParameter(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.url = builder.url;
        this.filePath = builder.filePath;
    }

    public static final class Builder {

        private final String baseUrl;
        private final String url;
        private final String filePath;

        public Builder(String baseUrl, String url, String filePath) {
            this.baseUrl = baseUrl;
            this.url = url;
            this.filePath = filePath;
        }

        public InputParameter build() {
            return new InputParameter(this);
        }
    }
}
