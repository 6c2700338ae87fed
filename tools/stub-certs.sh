#!/usr/bin/env bash
# Makes what points the app's JVM at the local stand-in server (stubs/server): a hosts file mapping the outside
# services' host names to 127.0.0.1 (-Djdk.net.hosts.file) and a PKCS12 keystore whose certificate names them
# (the server's key; the app's JVM trusts it with -Djavax.net.ssl.trustStore), plus the certificate as PEM
# (for curl --cacert). Output directory: $1, default target/stub-certs. Kept when already made.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target/stub-certs}
hosts="api.sl.se sl.se journeyplanner.integration.sl.se transit-api.example api.example maps.googleapis.com api.mymemory.translated.net openptmap.org api.tfl.gov.uk"
mkdir -p "$out"
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$out/hosts"
if [ ! -f "$out/stub.p12" ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.sl.se" \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$out/stub.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -rfc -alias stub -keystore "$out/stub.p12" -storepass changeit -file "$out/stub.pem" >/dev/null 2>&1
fi
