/*
 * Carries temporary credentials and upload targets for object storage. The outer class holds the
 * access keys, security token, expiration, bucket, endpoint and host. OssFilesEntity groups one
 * OssPathEntity per upload category, and each OssPathEntity gives a storage path, a size limit and
 * the allowed file suffixes. Nothing is validated or computed; all values are stored exactly as
 * received.
 */
package com.garrora.lib_common.entity;

import java.util.List;

public class OssEntity {

    private String access_key_id;
    private String access_key_secret;
    private String expiration;
    private OssFilesEntity files;
    private String bucket;
    private String endpoint;
    private String host;
    private String security_token;


    /**
     * Getters expose the snake_case fields under camelCase names. There are no setters, so the
     * values arrive only through field-level deserialization or reflection.
     */
    public String getAccessKeyId() {
        return access_key_id;
    }

    public String getAccessKeySecret() {
        return access_key_secret;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getExpiration() {
        return expiration;
    }

    public OssFilesEntity getFiles() {
        return files;
    }

    public String getHost() {
        return host;
    }

    public String getSecurityToken() {
        return security_token;
    }

    @Override
    public String toString() {
        return "OssEntity{" +
                "access_key_id='" + access_key_id + '\'' +
                ", access_key_secret='" + access_key_secret + '\'' +
                ", expiration='" + expiration + '\'' +
                ", security_token='" + security_token + '\'' +
                ", files=" + files +
                ", bucket='" + bucket + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", host='" + host + '\'' +
                '}';
    }

    /**
     * Any category missing from the data stays null, so callers must check each getter before
     * reading its path.
     */
    public static class OssFilesEntity {
        private OssPathEntity avatars;
        private OssPathEntity homework;
        private OssPathEntity logs;
        private OssPathEntity practice;

        public OssPathEntity getAvatars() {
            return avatars;
        }

        public OssPathEntity getHomework() {
            return homework;
        }

        public OssPathEntity getLogs() {
            return logs;
        }

        public OssPathEntity getPractice() {
            return practice;
        }

        @Override
        public String toString() {
            return "OssFilesEntity{" +
                    "avatars=" + avatars +
                    ", homework=" + homework +
                    ", logs=" + logs +
                    '}';
        }
    }

    /**
     * An absent max_size reads as 0 and an absent suffix list reads as null; the class does not
     * tell these apart from real values.
     */
    public static class OssPathEntity {

        private int max_size;
        private String path;
        private List<String> suffix;

        public int getMaxSize() {
            return max_size;
        }

        public String getPath() {
            return path;
        }

        public List<String> getSuffix() {
            return suffix;
        }

        @Override
        public String toString() {
            return "OssPathEntity{" +
                    "suffix=" + suffix +
                    ", max_size=" + max_size +
                    ", path='" + path + '\'' +
                    '}';
        }
    }
}
