#!/usr/bin/env bash
# Makes the replacement server's TLS key, valid for every host name that the code names, and the
# trust store that the test runs trust (once per target/).
set -euo pipefail
d=$1/fakenet; src=$(dirname "$0")/../src/main/java; res=$(dirname "$0")/../src/main/res; mkdir -p "$d"
[ -f "$d/server.p12" ] && [ -f "$d/trust.p12" ] && exit 0
rm -f "$d"/*
san=$(grep -rhoE 'https?://[a-zA-Z][a-zA-Z0-9.-]*[a-zA-Z]' "$src" "$res" | sed -E 's#https?://##' | sort -u | sed 's/^/dns:/' | tr '\n' ',')
keytool -genkeypair -alias fakenet -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -validity 3650 \
  -dname "CN=service.example, O=fakenet" -ext "SAN=${san}dns:localhost,ip:127.0.0.1,ip:203.0.113.10,ip:203.0.113.20" \
  -keystore "$d/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias fakenet -keystore "$d/server.p12" -storetype PKCS12 -storepass changeit -file "$d/server.pem"
keytool -importcert -noprompt -alias fakenet -file "$d/server.pem" -keystore "$d/trust.p12" -storetype PKCS12 -storepass changeit
