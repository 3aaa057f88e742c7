#!/bin/sh
# Runs the applet the way a user does: builds it, writes the sample plant, signs the jar with a key
# made on the spot, starts the stand-in server and opens the applet in IcedTea-Web's javaws.
# Usage: stubs/run.sh [GROUP] (plant: anonymous, secure: logon, old: a 6.00 picture; HTTP_PORT defaults to 8080).
set -e
cd "$(dirname "$0")/.."
GROUP=${1:-plant}
PORT=${HTTP_PORT:-8080}
PLANT=target/plant
mvn -B -q -DskipTests package test-compile
rm -rf "$PLANT" && mkdir -p "$PLANT"
CP=target/classes:target/test-classes
java -cp "$CP" stubs.PlantWriter "$PLANT"
cp target/ntkv-applet-1.0.jar "$PLANT/ntkv.jar"
rm -f target/run.jks
keytool -genkeypair -keystore target/run.jks -storepass runpass -keypass runpass -alias run \
    -dname CN=localhost -keyalg RSA -validity 2 >/dev/null 2>&1
jarsigner -keystore target/run.jks -storepass runpass "$PLANT/ntkv.jar" run >/dev/null 2>&1
for g in plant secure old; do
cat > "$PLANT/$g/app.jnlp" <<JNLP
<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+" codebase="http://127.0.0.1:$PORT/" href="$g/app.jnlp">
  <information><title>Plant view</title><vendor>sample plant</vendor></information>
  <security><all-permissions/></security>
  <resources><j2se version="1.7+"/><jar href="ntkv.jar" main="true"/></resources>
  <applet-desc name="plantview" main-class="com.ac.ntkv.st.NtKvApp" width="1000" height="700"
      documentbase="http://127.0.0.1:$PORT/$g/index.html"/>
</jnlp>
JNLP
done
java -cp "$CP" stubs.PlantServer "$PLANT" "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT INT TERM
sleep 2
if [ -z "$DISPLAY" ]; then XVFB="xvfb-run -a"; fi
$XVFB javaws -Xnofork -Xtrustall "http://127.0.0.1:$PORT/$GROUP/app.jnlp"
