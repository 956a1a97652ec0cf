#!/bin/sh
# Stand-in for the app's back end: makes the stub server's self-signed key pair (target/stub-server.p12) with a
# SAN for every host of stubs/server/hosts, and a trust store holding its certificate (target/stub-trust.jks),
# both with the password "stubpass". StubServer.start() runs the same keytool commands itself when the files are
# missing or older than the hosts file; this script makes them ahead (e.g. before `mvn test`). The app's JVM
# trusts the server with
#   -Djavax.net.ssl.trustStore=target/stub-trust.jks -Djavax.net.ssl.trustStorePassword=stubpass
set -e
cd "$(dirname "$0")/../.."
out=${1:-target/stub-server.p12}
trust="$(dirname "$out")/stub-trust.jks"
san="SAN=ip:127.0.0.1"
for h in $(sed -e 's/#.*//' stubs/server/hosts | awk 'NF > 1 { for (i = 2; i <= NF; i++) print $i }' | awk '!seen[$0]++'); do
  san="$san,dns:$h"
done
mkdir -p "$(dirname "$out")"
rm -f "$out" "$trust" "$out.cer"
keytool -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
  -ext "$san" -storetype PKCS12 -keystore "$out" -storepass stubpass -keypass stubpass
keytool -exportcert -alias stub-server -keystore "$out" -storepass stubpass -file "$out.cer"
keytool -importcert -noprompt -alias stub-server -file "$out.cer" -storetype JKS -keystore "$trust" -storepass stubpass
rm -f "$out.cer"
echo "wrote $out and $trust"
