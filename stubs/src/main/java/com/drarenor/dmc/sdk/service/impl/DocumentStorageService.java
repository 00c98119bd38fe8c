package com.drarenor.dmc.sdk.service.impl;

import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.service.IDocumentStorageService;
import com.drarenor.dmc.sdk.service.upload.IGeneralDocumentUploader;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Stand-in for the older DMC SDK's storage service (not to be had here): uploads to the DMC
 * stand-in server with the account and bucket of ServerSetting.
 */
public final class DocumentStorageService implements IDocumentStorageService {

    private static final DocumentStorageService INSTANCE = new DocumentStorageService();

    private DocumentStorageService() {
    }

    public static IDocumentStorageService instance() {
        return INSTANCE;
    }

    @Override
    public IGeneralDocumentUploader uploadDocument(byte[] bytes, FileInfo fileInfo) {
        return new IGeneralDocumentUploader() {

            private CompletableFuture<String> fileId;

            @Override
            public IGeneralDocumentUploader upload() {
                fileId = CompletableFuture.supplyAsync(
                        () -> ServerSetting.client(ServerSetting.getBucketName()).upload(bytes, fileInfo).getId());
                return this;
            }

            @Override
            public IGeneralDocumentUploader onCompleted(Consumer<EventArgs> listener) {
                fileId.thenAccept(id -> listener.accept(new EventArgs(1, id)));
                return this;
            }
        };
    }
}
