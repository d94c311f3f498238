/*
 * Options for a file: a name, a target file, a title, a message and a cancelable flag. They are
 * set through the constructor or the nested Builder, and stay public and writable afterwards.
 */
package app.sdk.core.module.download;

import java.io.File;

@SuppressWarnings("unused")
public class FileOptions {

    public String name;
    public File file;
    public CharSequence title;
    public CharSequence message;
    public boolean cancelable;

    public FileOptions(String name, File file, CharSequence title, CharSequence message, boolean cancelable) {
        this.name = name;
        this.file = file;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
    }

    public File getFile() {
        return file;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    /**
     * The Builder has setters only for name, file and title. Message and cancelable keep their
     * defaults of null and false unless the public fields are assigned directly.
     */
    public static class Builder {
        public String name;
        public File file;
        public CharSequence title;
        public CharSequence message;
        public boolean cancelable;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Each call makes a new FileOptions from the builder's current values, so one builder can
         * produce several instances.
         */
        public FileOptions build() {
            return new FileOptions(name, file, title, message, cancelable);
        }

    }
}
