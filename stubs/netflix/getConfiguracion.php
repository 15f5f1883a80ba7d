<?php
// STAND-IN for the app's server configuration: the catalogue lives beside this file, on this host.
header('Content-Type: application/json; charset=utf-8');
echo json_encode(['catalogos' => [['ActivoTrampeo' => 0, 'UrlServidorNew' => 'http://' . $_SERVER['HTTP_HOST'] . '/netflix/']]]);
