#!/bin/sh
# Test certificate for the https stand-in (WeChat sign-in host); does nothing when it exists.
set -eu
cd "$(dirname "$0")/.."
D=target/test-certs
[ -f $D/server.p12 ] && [ -f $D/truststore.jks ] && exit 0
mkdir -p $D
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
  -ext "SAN=dns:localhost,dns:api.weixin.qq.com,ip:127.0.0.1" \
  -keystore $D/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore $D/server.p12 -storetype PKCS12 -storepass changeit -file $D/server.cer
keytool -importcert -noprompt -alias server -file $D/server.cer -keystore $D/truststore.jks -storetype JKS -storepass changeit
