/*
 * Holds the descriptor of one protobuf schema file and gives it to callers, with two hooks for
 * extension registration. The schema arrives as serialized bytes packed into Java string literals.
 * A static initializer turns them into a FileDescriptor, linked against the OptionsProto
 * descriptor it depends on. It then re-reads the file's options with a registry that knows one
 * custom option from OptionsProto. Callers reach the result only through getDescriptor, which
 * returns the value set once during class initialization; there is no other shared state and no
 * call order a caller must keep.
 */
package com.teamdev.jxbrowser.net;

import com.teamdev.jxbrowser.deps.com.google.protobuf.Descriptors;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistry;
import com.teamdev.jxbrowser.deps.com.google.protobuf.ExtensionRegistryLite;
import com.teamdev.jxbrowser.internal.rpc.OptionsProto;

/**
 * Static-only holder: it is final, has a private constructor and keeps every member static, so the
 * descriptor is reached through the class itself and never through an instance. All of the setup
 * runs in the static block below, when the class is first initialized, so any failure there shows
 * up at that first use.
 */
public final class NetErrorProto {
    /**
     * The private constructor stops instances from being created, since none of the members need
     * one.
     */
    private NetErrorProto() {}
    /**
     * Adds nothing to the given registry, because the body is empty. Calling it is harmless, any
     * number of times and in any order, but it leaves the registry as it was. It is kept so
     * callers can treat this class like other holders that expose a registration hook.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Overload for the full ExtensionRegistry, which in the protobuf library is a subclass of
     * ExtensionRegistryLite. It forwards to the lite overload, so both entry points have the same
     * effect, which at present is none.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        // The cast matters. Java picks the overload from the static type of the argument, so
        // without the cast this call would bind to this same method and recurse until the stack
        // overflowed. With the cast it reaches the lite version above.
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
    /**
     * Returns the descriptor built in the static block. Because Java runs that block before any
     * static method of the class can run, a caller never sees the field before it is assigned. If
     * the block threw, this call fails with a class initialization error and does not return null.
     */
    public static Descriptors.FileDescriptor
            getDescriptor() {
        // Hands back the same object on every call, since the field is only written once, during
        // class initialization. Callers share that descriptor instance and do not get copies.
        return descriptor;
    }
    /**
     * Not final, but only the static initializer below writes it, first with the built descriptor;
     * internalUpdateFileDescriptor then works on that same object. Nothing in this class writes it
     * after initialization, so after class loading it can be treated as constant. It must stay
     * declared before the static block, and it must have no initializer of its own. Otherwise
     * textual order could reset it after the block assigned it.
     */
    private static Descriptors.FileDescriptor
            descriptor;
    static {
        // The serialized file descriptor is carried as a String array because the protobuf library
        // rebuilds the bytes from the characters. Each char, written here as an octal escape such
        // as \001 or a plain ASCII letter, stands for exactly one byte in the range 0 to 255. The
        // adjacent literals joined with + are compile-time constants, so Java folds them into one
        // string; the array has a single element. The builder joins all elements in order before
        // parsing, so splitting the data across more elements would give the same bytes. A single
        // constant string has a size limit in a class file, which is why the data can be split
        // across elements at all. Editing any character changes the bytes. Parsing may then fail,
        // or it may quietly change the schema, so this data should only be replaced as a whole.
        String[] descriptorData = {
                "\n\027rpc/net/net_error.proto\022\007rpc.net\032\021rpc/" +
                        "options.proto*\366=\n\010NetError\022\031\n\025NET_ERROR_" +
                        "UNSPECIFIED\020\000\022\006\n\002OK\020\001\022\027\n\nIO_PENDING\020\377\377" +
                        "\377\377\377\377\377\377\377\001\022\023\n\006FAILED\020\376\377\377\377\377\377\377\377\377\001\022\024\n\007ABO" +
                        "RTED\020\375\377\377\377\377\377\377\377\377\001\022\035\n\020INVALID_ARGUMENT\020\374\377\377\377\377" +
                        "\377\377\377\377\001\022\033\n\016INVALID_HANDLE\020\373\377\377\377\377\377\377\377\377\001\022\033" +
                        "\n\016FILE_NOT_FOUND\020\372\377\377\377\377\377\377\377\377\001\022\026\n\tTIMED_O" +
                        "UT\020\371\377\377\377\377\377\377\377\377\001\022\031\n\014FILE_TOO_BIG\020\370\377\377\377\377" +
                        "\377\377\377\377\001\022\027\n\nUNEXPECTED\020\367\377\377\377\377\377\377\377\377\001\022\032\n" +
                        "\rACCESS_DENIED\020\366\377\377\377\377\377\377\377\377\001\022\034\n\017NOT_I" +
                        "MPLEMENTED\020\365\377\377\377\377\377\377\377\377\001\022#\n\026INSUFFICIENT_RE" +
                        "SOURCES\020\364\377\377\377\377\377\377\377\377\001\022\032\n\rOUT_OF_MEMORY\020\363\377\377" +
                        "\377\377\377\377\377\377\001\022 \n\023UPLOAD_FILE_CHANGED\020\362\377\377\377\377\377\377" +
                        "\377\377\001\022!\n\024SOCKET_NOT_CONNECTED\020\361\377\377\377\377\377\377\377\377\001\022" +
                        "\030\n\013FILE_EXISTS\020\360\377\377\377\377\377\377\377\377\001\022\037\n\022FILE_PATH" +
                        "_TOO_LONG\020\357\377\377\377\377\377\377\377\377\001\022\032\n\rFILE_NO_SPAC" +
                        "E\020\356\377\377\377\377\377\377\377\377\001\022 \n\023FILE_VIRUS_INFECTED\020\355\377\377\377" +
                        "\377\377\377\377\377\001\022\036\n\021BLOCKED_BY_CLIENT\020\354\377\377\377\377\377\377\377" +
                        "\377\001\022\034\n\017NETWORK_CHANGED\020\353\377\377\377\377\377\377\377\377\001\022" +
                        "%\n\030BLOCKED_BY_ADMINISTRATOR\020\352\377\377\377\377" +
                        "\377\377\377\377\001\022 \n\023SOCKET_IS_CONNECTED\020\351\377\377\377\377\377\377" +
                        "\377\377\001\022/\n\"UPLOAD_STREAM_REWIND_NOT_SUPP" +
                        "ORTED\020\347\377\377\377\377\377\377\377\377\001\022\036\n\021CONTEXT_SHUT_DOW" +
                        "N\020\346\377\377\377\377\377\377\377\377\001\022 \n\023BLOCKED_BY_RESPONSE\020\345\377\377" +
                        "\377\377\377\377\377\377\001\022\036\n\021CONNECTION_CLOSED\020\234\377\377\377\377\377" +
                        "\377\377\377\001\022\035\n\020CONNECTION_RESET\020\233\377\377\377\377\377\377\377\377\001" +
                        "\022\037\n\022CONNECTION_REFUSED\020\232\377\377\377\377\377\377\377\377\001\022\037\n\022CO" +
                        "NNECTION_ABORTED\020\231\377\377\377\377\377\377\377\377\001\022\036\n\021CO" +
                        "NNECTION_FAILED\020\230\377\377\377\377\377\377\377\377\001\022\036\n\021NAME_NO" +
                        "T_RESOLVED\020\227\377\377\377\377\377\377\377\377\001\022\"\n\025INTERNET_DISCONN" +
                        "ECTED\020\226\377\377\377\377\377\377\377\377\001\022\037\n\022SSL_PROTOCOL_ERROR\020\225\377\377" +
                        "\377\377\377\377\377\377\001\022\034\n\017ADDRESS_INVALID\020\224\377\377\377\377\377\377\377\377" +
                        "\001\022 \n\023ADDRESS_UNREACHABLE\020\223\377\377\377\377\377\377\377" +
                        "\377\001\022(\n\033SSL_CLIENT_AUTH_CERT_NEEDED\020\222\377\377\377\377\377\377" +
                        "\377\377\001\022%\n\030TUNNEL_CONNECTION_FAILED\020\221\377\377\377\377" +
                        "\377\377\377\377\001\022$\n\027NO_SSL_VERSIONS_ENABLED\020\220\377\377\377\377\377\377\377" +
                        "\377\001\022+\n\036SSL_VERSION_OR_CIPHER_MISMATCH\020\217\377\377\377\377" +
                        "\377\377\377\377\001\022(\n\033SSL_RENEGOTIATION_REQUESTED\020\216\377\377\377" +
                        "\377\377\377\377\377\001\022#\n\026PROXY_AUTH_UNSUPPORTED\020" +
                        "\215\377\377\377\377\377\377\377\377\001\022%\n\030BAD_SSL_CLIENT_AUTH_CERT\020\213\377\377\377\377\377" +
                        "\377\377\377\001\022!\n\024CONNECTION_TIMED_OUT\020" +
                        "\212\377\377\377\377\377\377\377\377\001\022*\n\035HOST_RESOLVER_QUEUE_" +
                        "TOO_LARGE\020\211\377\377\377\377\377\377\377\377\001\022$\n\027SOCKS_CONNECTION_FAI" +
                        "LED\020\210\377\377\377\377\377\377\377\377\001\022.\n!SOCKS_CONNECTION_HOST_UNRE" +
                        "ACHABLE\020\207\377\377\377\377\377\377\377\377\001\022$\n\027ALPN_NEGOTIATI" +
                        "ON_FAILED\020\206\377\377\377\377\377\377\377\377\001\022!\n\024SSL_NO_RENEGOTIA" +
                        "TION\020\205\377\377\377\377\377\377\377\377\001\022-\n WINSOCK_UNEXPECTED_WRITT" +
                        "EN_BYTES\020\204\377\377\377\377\377\377\377\377\001\022,\n\037SSL_DECOMPRESSI" +
                        "ON_FAILURE_ALERT\020\203\377\377\377\377\377\377\377\377\001\022%\n\030SSL_BAD_RECOR" +
                        "D_MAC_ALERT\020\202\377\377\377\377\377\377\377\377\001\022!\n\024PROXY_AUTH_REQUESTE" +
                        "D\020\201\377\377\377\377\377\377\377\377\001\022$\n\027PROXY_CONNECTION_FAILED\020\376\376\377\377\377\377" +
                        "\377\377\377\001\0221\n$MANDATORY_PROXY_CONFIGURATION_FAILED\020" +
                        "\375\376\377\377\377\377\377\377\377\001\022(\n\033PRECONNECT_MAX_SOCKET_LIMIT\020\373\376\377" +
                        "\377\377\377\377\377\377\001\0226\n)SSL_CLIENT_AUTH_PRIVATE_KEY_ACCESS_" +
                        "DENIED\020\372\376\377\377\377\377\377\377\377\001\0220\n#SSL_CLIENT_AUTH_CERT_NO_" +
                        "PRIVATE_KEY\020\371\376\377\377\377\377\377\377\377\001\022&\n\031PROXY_CERTIFICAT" +
                        "E_INVALID\020\370\376\377\377\377\377\377\377\377\001\022#\n\026NAME_RESOLUTIO" +
                        "N_FAILED\020\367\376\377\377\377\377\377\377\377\001\022\"\n\025NETWORK_ACCE" +
                        "SS_DENIED\020\366\376\377\377\377\377\377\377\377\001\022\"\n\025TEMPORARILY" +
                        "_THROTTLED\020\365\376\377\377\377\377\377\377\377\001\0221\n$HTTPS_PROX" +
                        "Y_TUNNEL_RESPONSE_REDIRECT\020\364\376\377\377\377\377" +
                        "\377\377\377\001\022-\n SSL_CLIENT_AUTH_SIGNATURE_FAILED\020\363\376\377" +
                        "\377\377\377\377\377\377\001\022\030\n\013MSG_TOO_BIG\020\362\376\377\377\377\377\377\377\377" +
                        "\001\022\036\n\021WS_PROTOCOL_ERROR\020\357\376\377\377\377\377\377\377" +
                        "\377\001\022\033\n\016ADDRESS_IN_USE\020\355\376\377\377\377\377\377\377\377" +
                        "\001\022(\n\033SSL_HANDSHAKE_NOT_COMPLETED\020\354\376\377\377\377\377" +
                        "\377\377\377\001\022$\n\027SSL_BAD_PEER_PUBLIC_KEY\020\353\376\377\377\377\377" +
                        "\377\377\377\001\022-\n SSL_PINNED_KEY_NOT_IN_CERT_CHAIN\020\352\376" +
                        "\377\377\377\377\377\377\377\001\022.\n!CLIENT_AUTH_CERT_TYPE_UNSUPPORTE" +
                        "D\020\351\376\377\377\377\377\377\377\377\001\022$\n\027SSL_DECRYPT_ERROR_ALERT\020\347\376\377\377\377" +
                        "\377\377\377\377\001\022(\n\033WS_THROTTLE_QUEUE_TOO_LARGE\020\346\376\377\377\377" +
                        "\377\377\377\377\001\022$\n\027SSL_SERVER_CERT_CHANGED\020\344\376\377\377\377\377\377\377\377" +
                        "\001\022(\n\033SSL_UNRECOGNIZED_NAME_ALERT\020\341\376\377\377\377\377" +
                        "\377\377\377\001\0221\n$SOCKET_SET_RECEIVE_BUFFER_SIZE_ERROR\020\340\376" +
                        "\377\377\377\377\377\377\377\001\022.\n!SOCKET_SET_SEND_BUFFER_SIZE_ERROR\020\337\376" +
                        "\377\377\377\377\377\377\377\001\0224\n\'SOCKET_RECEIVE_BUFFER_SIZE_UNCHA" +
                        "NGEABLE\020\336\376\377\377\377\377\377\377\377\001\0221\n$SOCKET_SEND_BUFFER_SIZ" +
                        "E_UNCHANGEABLE\020\335\376\377\377\377\377\377\377\377\001\022,\n\037SSL_CLIENT_AUTH_C" +
                        "ERT_BAD_FORMAT\020\334\376\377\377\377\377\377\377\377\001\022!\n\024ICANN_" +
                        "NAME_COLLISION\020\332\376\377\377\377\377\377\377\377\001\022\'\n\032SSL_SERVER_CERT_BA" +
                        "D_FORMAT\020\331\376\377\377\377\377\377\377\377\001\022\"\n\025CT_STH_PARSING_F" +
                        "AILED\020\330\376\377\377\377\377\377\377\377\001\022\036\n\021CT_STH_INCOMPLETE\020\327\376\377\377\377" +
                        "\377\377\377\377\001\0226\n)UNABLE_TO_REUSE_CONNECTION_FOR_PROXY_AUTH\020" +
                        "\326\376\377\377\377\377\377\377\377\001\0220\n#CT_CONSISTENCY_PROOF_PARSING_FAILED\020" +
                        "\325\376\377\377\377\377\377\377\377\001\022 \n\023SSL_OBSOLETE_CIPHER\020\324\376\377\377\377" +
                        "\377\377\377\377\001\022\027\n\nWS_UPGRADE\020\323\376\377\377\377\377\377\377\377\001\022*\n\035R" +
                        "EAD_IF_READY_NOT_IMPLEMENTED\020\322\376\377\377\377\377\377\377\377" +
                        "\001\022\034\n\017NO_BUFFER_SPACE\020\320\376\377\377\377\377\377\377\377\001\0221\n$SSL_" +
                        "CLIENT_AUTH_NO_COMMON_ALGORITHMS\020\317\376\377\377\377\377\377\377\377" +
                        "\001\022 \n\023EARLY_DATA_REJECTED\020\316\376\377\377\377\377\377\377\377\001\022(\n" +
                        "\033WRONG_VERSION_ON_EARLY_DATA\020\315\376\377\377\377\377\377\377\377\001\022%\n\030T" +
                        "LS13_DOWNGRADE_DETECTED\020\314\376\377\377\377\377\377\377\377\001\022\'\n\032SSL_KEY_" +
                        "USAGE_INCOMPATIBLE\020\313\376\377\377\377\377\377\377\377\001\022%\n\030CERT_COMM" +
                        "ON_NAME_INVALID\020\270\376\377\377\377\377\377\377\377\001\022\036\n\021CERT_DATE_INVA" +
                        "LID\020\267\376\377\377\377\377\377\377\377\001\022#\n\026CERT_AUTHORITY_INVALID\020\266\376\377\377\377" +
                        "\377\377\377\377\001\022!\n\024CERT_CONTAINS_ERRORS\020\265\376\377\377\377\377\377\377\377\001\022)\n\034" +
                        "CERT_NO_REVOCATION_MECHANISM\020\264\376\377\377\377\377\377\377\377\001\022,\n\037C" +
                        "ERT_UNABLE_TO_CHECK_REVOCATION\020\263\376\377\377\377\377\377\377\377\001\022\031\n\f" +
                        "CERT_REVOKED\020\262\376\377\377\377\377\377\377\377\001\022\031\n\fCERT_INVALID\020\261\376\377" +
                        "\377\377\377\377\377\377\001\022*\n\035CERT_WEAK_SIGNATURE_ALGORITHM\020\260\376\377\377" +
                        "\377\377\377\377\377\001\022!\n\024CERT_NON_UNIQUE_NAME\020\256\376\377\377\377\377\377" +
                        "\377\377\001\022\032\n\rCERT_WEAK_KEY\020\255\376\377\377\377\377\377\377\377\001\022+\n\036CER" +
                        "T_NAME_CONSTRAINT_VIOLATION\020\254\376\377\377\377\377\377" +
                        "\377\377\001\022#\n\026CERT_VALIDITY_TOO_LONG\020\253\376\377\377\377\377\377" +
                        "\377\377\001\022\'\n\032CERT_TRANSPARENCY_REQUIRED\020\252\376\377\377\377\377\377" +
                        "\377\377\001\022!\n\024CERT_SYMANTEC_LEGACY\020\251\376\377\377\377\377\377\377" +
                        "\377\001\022\025\n\010CERT_END\020\247\376\377\377\377\377\377\377\377\001\022\030\n\013INVAL" +
                        "ID_URL\020\324\375\377\377\377\377\377\377\377\001\022\"\n\025DISALLOWED_URL_" +
                        "SCHEME\020\323\375\377\377\377\377\377\377\377\001\022\037\n\022UNKNOWN_URL_SCHEM" +
                        "E\020\322\375\377\377\377\377\377\377\377\001\022\035\n\020INVALID_REDIRECT\020\321\375\377\377" +
                        "\377\377\377\377\377\001\022\037\n\022TOO_MANY_REDIRECTS\020\312\375\377\377\377\377\377" +
                        "\377\377\001\022\034\n\017UNSAFE_REDIRECT\020\311\375\377\377\377\377\377\377\377\001\022" +
                        "\030\n\013UNSAFE_PORT\020\310\375\377\377\377\377\377\377\377\001\022\035\n\020INVALID_" +
                        "RESPONSE\020\300\375\377\377\377\377\377\377\377\001\022%\n\030INVALID_CHUNKED" +
                        "_ENCODING\020\277\375\377\377\377\377\377\377\377\001\022!\n\024METHOD_NOT_SUPPO" +
                        "RTED\020\276\375\377\377\377\377\377\377\377\001\022\"\n\025UNEXPECTED_PROXY_AUTH" +
                        "\020\275\375\377\377\377\377\377\377\377\001\022\033\n\016EMPTY_RESPONSE\020\274\375\377\377\377\377\377" +
                        "\377\377\001\022%\n\030RESPONSE_HEADERS_TOO_BIG\020\273\375\377\377\377\377\377\377\377" +
                        "\001\022\036\n\021PAC_SCRIPT_FAILED\020\271\375\377\377\377\377\377\377\377\001\022*\n\035R" +
                        "EQUEST_RANGE_NOT_SATISFIABLE\020\270\375\377\377\377\377" +
                        "\377\377\377\001\022\037\n\022MALFORMED_IDENTITY\020\267\375\377\377\377\377\377\377\377\001" +
                        "\022$\n\027CONTENT_DECODING_FAILED\020\266\375\377\377\377\377\377\377\377\001" +
                        "\022!\n\024NETWORK_IO_SUSPENDED\020\265\375\377\377\377\377\377\377\377\001\022#\n" +
                        "\026SYN_REPLY_NOT_RECEIVED\020\264\375\377\377\377\377\377\377\377\001\022\'\n\032E" +
                        "NCODING_CONVERSION_FAILED\020\263\375\377\377\377\377\377\377\377\001\0226\n" +
                        ")UNRECOGNIZED_FTP_DIRECTORY_LISTING_FORMAT\020\262\375\377" +
                        "\377\377\377\377\377\377\001\022!\n\024NO_SUPPORTED_PROXIES\020\260\375\377\377\377\377\377\377" +
                        "\377\001\022!\n\024HTTP2_PROTOCOL_ERROR\020\257\375\377\377\377\377\377\377\377\001" +
                        "\022%\n\030INVALID_AUTH_CREDENTIALS\020\256\375\377\377\377\377\377\377\377\001\022" +
                        "$\n\027UNSUPPORTED_AUTH_SCHEME\020\255\375\377\377\377\377\377\377\377\001\022&\n\031" +
                        "ENCODING_DETECTION_FAILED\020\254\375\377\377\377\377\377\377\377\001\022%" +
                        "\n\030MISSING_AUTH_CREDENTIALS\020\253\375\377\377\377\377\377\377\377\001\022/\n\"" +
                        "UNEXPECTED_SECURITY_LIBRARY_STATUS\020\252\375\377\377\377\377\377" +
                        "\377\377\001\022+\n\036MISCONFIGURED_AUTH_ENVIRONMENT\020\251\375\377\377\377\377" +
                        "\377\377\377\001\0221\n$UNDOCUMENTED_SECURITY_LIBRARY_STAT" +
                        "US\020\250\375\377\377\377\377\377\377\377\001\022+\n\036RESPONSE_BODY_TOO_BIG_TO_DRA" +
                        "IN\020\247\375\377\377\377\377\377\377\377\001\0225\n(RESPONSE_HEADERS_MULTIPLE_CO" +
                        "NTENT_LENGTH\020\246\375\377\377\377\377\377\377\377\001\022%\n\030INCOMPLETE_HT" +
                        "TP2_HEADERS\020\245\375\377\377\377\377\377\377\377\001\022\034\n\017PAC_NOT_IN_DHCP\020\244\375\377\377" +
                        "\377\377\377\377\377\001\022:\n-RESPONSE_HEADERS_MULTIPLE_CONTENT_D" +
                        "ISPOSITION\020\243\375\377\377\377\377\377\377\377\001\022/\n\"RESPONSE_HEADERS_" +
                        "MULTIPLE_LOCATION\020\242\375\377\377\377\377\377\377\377\001\022(\n\033HTTP2_SERVER_" +
                        "REFUSED_STREAM\020\241\375\377\377\377\377\377\377\377\001\022\036\n\021HTTP2_PING_FAI" +
                        "LED\020\240\375\377\377\377\377\377\377\377\001\022$\n\027CONTENT_LENGTH_MISMATCH\020\236\375\377\377" +
                        "\377\377\377\377\377\001\022(\n\033INCOMPLETE_CHUNKED_ENCODING\020\235\375\377\377\377\377\377\377" +
                        "\377\001\022 \n\023QUIC_PROTOCOL_ERROR\020\234\375\377\377\377\377\377\377\377\001" +
                        "\022\'\n\032RESPONSE_HEADERS_TRUNCATED\020\233\375\377\377\377\377\377\377\377\001" +
                        "\022\"\n\025QUIC_HANDSHAKE_FAILED\020\232\375\377\377\377\377\377\377\377\001\0220\n#HTTP2" +
                        "_INADEQUATE_TRANSPORT_SECURITY\020\230\375\377\377\377\377\377\377\377\001\022" +
                        "%\n\030HTTP2_FLOW_CONTROL_ERROR\020\227\375\377\377\377\377\377\377\377\001\022#\n\026HT" +
                        "TP2_FRAME_SIZE_ERROR\020\226\375\377\377\377\377\377\377\377\001\022$\n\027HTTP2_" +
                        "COMPRESSION_ERROR\020\225\375\377\377\377\377\377\377\377\001\0224\n\'PROXY_AUTH" +
                        "_REQUESTED_WITH_NO_CONNECTION\020\224\375\377\377\377\377\377\377" +
                        "\377\001\022\036\n\021HTTP_1_1_REQUIRED\020\223\375\377\377\377\377\377\377\377\001\022$\n\027P" +
                        "ROXY_HTTP_1_1_REQUIRED\020\222\375\377\377\377\377\377\377\377\001\022\"\n\025PAC_SCRI" +
                        "PT_TERMINATED\020\221\375\377\377\377\377\377\377\377\001\022\"\n\025INVALID_HTTP_R" +
                        "ESPONSE\020\216\375\377\377\377\377\377\377\377\001\022)\n\034CONTENT_DECODING_INI" +
                        "T_FAILED\020\215\375\377\377\377\377\377\377\377\001\022/\n\"HTTP2_RST_STREAM_NO_" +
                        "ERROR_RECEIVED\020\214\375\377\377\377\377\377\377\377\001\022\035\n\020TOO_MANY_RETRI" +
                        "ES\020\211\375\377\377\377\377\377\377\377\001\022 \n\023HTTP2_STREAM_CLOSED\020\210\375\377\377\377" +
                        "\377\377\377\377\001\022\'\n\032HTTP_RESPONSE_CODE_FAILURE\020\205\375\377\377\377\377\377\377" +
                        "\377\001\022%\n\030QUIC_CERT_ROOT_NOT_KNOWN\020\204\375\377\377\377\377\377\377\377\001" +
                        "\022\027\n\nCACHE_MISS\020\360\374\377\377\377\377\377\377\377\001\022\037\n\022CACHE_READ_F" +
                        "AILURE\020\357\374\377\377\377\377\377\377\377\001\022 \n\023CACHE_WRITE_FAILURE\020" +
                        "\356\374\377\377\377\377\377\377\377\001\022*\n\035CACHE_OPERATION_NOT_SUPPORTED\020\355" +
                        "\374\377\377\377\377\377\377\377\001\022\037\n\022CACHE_OPEN_FAILURE\020\354\374\377\377\377\377\377\377" +
                        "\377\001\022!\n\024CACHE_CREATE_FAILURE\020\353\374\377\377\377\377\377\377\377" +
                        "\001\022\027\n\nCACHE_RACE\020\352\374\377\377\377\377\377\377\377\001\022(\n\033CACHE_" +
                        "CHECKSUM_READ_FAILURE\020\351\374\377\377\377\377\377\377\377\001\022$\n\027" +
                        "CACHE_CHECKSUM_MISMATCH\020\350\374\377\377\377\377\377\377\377\001\022\037\n\022CAC" +
                        "HE_LOCK_TIMEOUT\020\347\374\377\377\377\377\377\377\377\001\022*\n\035CACHE_AUTH_F" +
                        "AILURE_AFTER_READ\020\346\374\377\377\377\377\377\377\377\001\022%\n\030CACHE_ENTR" +
                        "Y_NOT_SUITABLE\020\345\374\377\377\377\377\377\377\377\001\022\037\n\022CACHE_DOOM_" +
                        "FAILURE\020\344\374\377\377\377\377\377\377\377\001\022)\n\034CACHE_OPEN_OR_CREAT" +
                        "E_FAILURE\020\343\374\377\377\377\377\377\377\377\001\022\036\n\021INSECURE_RESPONSE" +
                        "\020\213\374\377\377\377\377\377\377\377\001\022$\n\027NO_PRIVATE_KEY_FOR_CERT\020" +
                        "\212\374\377\377\377\377\377\377\377\001\022!\n\024ADD_USER_CERT_FAILED\020\211\374\377\377\377" +
                        "\377\377\377\377\001\022$\n\027INVALID_SIGNED_EXCHANGE\020\210\374\377\377\377\377\377" +
                        "\377\377\001\022\037\n\022INVALID_WEB_BUNDLE\020\207\374\377\377\377\377\377\377\377" +
                        "\001\022)\n\034TRUST_TOKEN_OPERATION_FAILED\020\206\374\377" +
                        "\377\377\377\377\377\377\001\022,\n\037TRUST_TOKEN_OPERATION_CACHE_HI" +
                        "T\020\205\374\377\377\377\377\377\377\377\001\022\'\n\032PKCS12_IMPORT_BAD_PASSWORD" +
                        "\020\303\372\377\377\377\377\377\377\377\001\022!\n\024PKCS12_IMPORT_FAILED\020\302\372\377" +
                        "\377\377\377\377\377\377\001\022\"\n\025IMPORT_CA_CERT_NOT_CA\020\301\372\377\377\377\377\377\377" +
                        "\377\001\022\'\n\032IMPORT_CERT_ALREADY_EXISTS\020\300\372\377\377\377\377" +
                        "\377\377\377\001\022\"\n\025IMPORT_CA_CERT_FAILED\020\277\372\377\377\377\377\377\377" +
                        "\377\001\022&\n\031IMPORT_SERVER_CERT_FAILED\020\276\372\377\377\377" +
                        "\377\377\377\377\001\022&\n\031PKCS12_IMPORT_INVALID_MAC\020\275\372\377\377" +
                        "\377\377\377\377\377\001\022\'\n\032PKCS12_IMPORT_INVALID_FILE\020\274\372\377\377\377" +
                        "\377\377\377\377\001\022&\n\031PKCS12_IMPORT_UNSUPPORTED\020\273\372\377\377\377" +
                        "\377\377\377\377\001\022\"\n\025KEY_GENERATION_FAILED\020\272\372\377\377\377\377\377" +
                        "\377\377\001\022&\n\031PRIVATE_KEY_EXPORT_FAILED\020\270\372\377\377\377\377\377" +
                        "\377\377\001\022/\n\"SELF_SIGNED_CERT_GENERATION_FAILED" +
                        "\020\267\372\377\377\377\377\377\377\377\001\022\"\n\025CERT_DATABASE_CHANGED\020\266\372\377\377" +
                        "\377\377\377\377\377\001\022#\n\026DNS_MALFORMED_RESPONSE\020\340\371\377\377\377\377" +
                        "\377\377\377\001\022$\n\027DNS_SERVER_REQUIRES_TCP\020\337\371\377\377\377\377\377" +
                        "\377\377\001\022\036\n\021DNS_SERVER_FAILED\020\336\371\377\377\377\377\377\377\377\001" +
                        "\022\032\n\rDNS_TIMED_OUT\020\335\371\377\377\377\377\377\377\377\001\022\033\n\016DNS_CACH" +
                        "E_MISS\020\334\371\377\377\377\377\377\377\377\001\022\035\n\020DNS_SEARCH_EMPTY\020" +
                        "\333\371\377\377\377\377\377\377\377\001\022\033\n\016DNS_SORT_ERROR\020\332\371\377\377\377\377\377\377" +
                        "\377\001B^\n\031com.teamdev.jxbrowser.netB\rNetErr" +
                        "orProtoP\001\252\002\036DotNetBrowser.Net.Internal." +
                        "Rpc\222\344\032\rNetErrorProtob\006proto3"
        };
        // Parses the joined bytes into a FileDescriptor and resolves the files it imports against
        // the array passed as the second argument. The dependencies named inside the serialized
        // data must be supplied here, in the same order; if one is missing or out of place,
        // building throws and class initialization fails. Calling OptionsProto.getDescriptor here
        // also forces that class to initialize first, so its descriptor exists before this one is
        // linked to it.
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[] {
                                com.teamdev.jxbrowser.internal.rpc.OptionsProto.getDescriptor(),
                        });
        // A fresh, empty registry used only to re-read this file's options. It is not stored or
        // exposed, so what is added to it has no effect outside this block.
        ExtensionRegistry registry =
                ExtensionRegistry.newInstance();
        // Registers the csharpOuterClassname extension declared in OptionsProto. When the options
        // are parsed a second time, that custom option is read as a known, typed field instead of
        // being kept only as unknown bytes. This line must run before the update call below, or
        // the option would stay unrecognized.
        registry.add(com.teamdev.jxbrowser.internal.rpc.OptionsProto.csharpOuterClassname);
        // Re-parses the options stored in the descriptor, using the registry just filled, and
        // updates the descriptor in place. The field still holds the same object afterwards, so
        // getDescriptor returns the updated descriptor. This step runs after the descriptor is
        // built because options can only be re-read once a descriptor exists.
        Descriptors.FileDescriptor
                .internalUpdateFileDescriptor(descriptor, registry);
        // Calls OptionsProto.getDescriptor once more and discards the returned value. Its only
        // effect is to make sure the OptionsProto class has been initialized. The dependency array
        // above already made that same call, so by this point the class is initialized and nothing
        // further is set up in this class.
        com.teamdev.jxbrowser.internal.rpc.OptionsProto.getDescriptor();
    }
}
