#!/usr/bin/env bash
# Makes the stand-in server's https key (PKCS12) for every host named in stubs/hosts.
# The same file is the app's trust store in tests. Usage: keystore.sh <basedir> <file> <password>
set -euo pipefail
BASEDIR=$1; FILE=$2; PASS=$3
[ -f "$FILE" ] && [ "$FILE" -nt "$BASEDIR/stubs/hosts" ] && exit 0
san=$(awk '$1 !~ /^#/ && NF > 1 { for (i = 2; i <= NF; i++) print "dns:" $i }' "$BASEDIR/stubs/hosts" | sort -u | paste -sd, -)
rm -f "$FILE"; mkdir -p "$(dirname "$FILE")"
keytool -genkeypair -keystore "$FILE" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" \
  -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
  -ext "SAN=$san,ip:127.0.0.1" >/dev/null 2>&1
